package main

import (
	"errors"
	"fmt"
)

// Shape has an area.
type Shape interface {
	Area() float64
}

type Square struct{ side float64 }

func (s Square) Area() float64 { return s.side * s.side }

func describe(s Shape) (string, error) {
	if s == nil {
		return "", errors.New("no shape")
	}
	return fmt.Sprintf("area %.1f", s.Area()), nil
}

func main() {
	text, err := describe(Square{side: 2})
	if err != nil {
		fmt.Println(err)
		return
	}
	fmt.Println(text)
}
