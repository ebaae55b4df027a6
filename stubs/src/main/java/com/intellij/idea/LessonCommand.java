// Stand-in for the host: the `lesson` command (lists the learning courses, or builds a lesson through the lesson DSL and prints its tasks).
package com.intellij.idea;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import training.dsl.LessonContext;
import training.dsl.TaskContext;
import training.learn.CourseManager;
import training.learn.course.IftModule;
import training.learn.course.KLesson;
import training.learn.course.LearningCourseBase;

import java.util.List;
import java.util.Map;

final class LessonCommand {
  static final String USAGE = "usage: lesson [ID|CLASS]";
  private final Project myProject;

  LessonCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    if (args.size() > 1) throw new Main.CommandLineException(USAGE);
    List<LearningCourseBase> courses = CourseManager.Companion.getInstance().getCourses();
    if (args.isEmpty()) {
      for (LearningCourseBase course : courses) list(course);
      return 0;
    }
    KLesson lesson = find(courses, args.get(0));
    if (lesson == null) throw new Main.CommandLineException("no lesson " + args.get(0));
    IftModule module = lesson.getModule();
    System.out.println("lesson " + lesson.getId() + ": " + lesson.getName() + (module != null ? " (module " + module.getId() + ")" : ""));
    String fileName = lesson.getFileName();
    System.out.println("file: " + (fileName != null ? fileName : "none (no module lists the lesson)"));
    List<TaskContext> tasks = build(lesson).getRecordedTasks();
    if (tasks.isEmpty()) System.out.println("no tasks");
    for (int i = 0; i < tasks.size(); i++) {
      System.out.println((i + 1) + ". " + String.join("\n", tasks.get(i).getTexts()).replace("\n", "\n   "));
    }
    return 0;
  }

  /** The course's modules in order, each with its lessons, their tips and whether they have tasks. */
  private void list(@NotNull LearningCourseBase course) {
    Map<String, List<String>> tips = course.getLessonIdToTipsMap();
    System.out.println("course " + course.getLanguageId());
    for (IftModule module : course.modules()) {
      System.out.println(module.getId() + "  " + module.getName() + "  [" + module.getSampleFilePath() + "]  " + module.getDescription());
      for (KLesson lesson : module.getLessons()) {
        List<String> lessonTips = tips.get(lesson.getId());
        System.out.println("  " + lesson.getId() + "  " + lesson.getName() +
                           (lessonTips != null ? "  tips: " + String.join(", ", lessonTips) : "") + taskState(lesson));
      }
    }
  }

  /** Marks a lesson without tasks, or one that cannot be built. */
  @NotNull
  private String taskState(@NotNull KLesson lesson) {
    try {
      return build(lesson).getRecordedTasks().isEmpty() ? "  (no tasks)" : "";
    }
    catch (RuntimeException e) {
      return "  (cannot be built: " + InspectCommand.rootCause(e) + ")";
    }
  }

  @NotNull
  private LessonContext build(@NotNull KLesson lesson) {
    LessonContext context = new LessonContext(myProject);
    lesson.getLessonContent().invoke(context);
    return context;
  }

  /** The first lesson of that id in the courses, else a lesson class of that name. */
  @Nullable
  private static KLesson find(@NotNull List<LearningCourseBase> courses, @NotNull String id) {
    for (LearningCourseBase course : courses) {
      for (IftModule module : course.modules()) {
        for (KLesson lesson : module.getLessons()) {
          if (lesson.getId().equals(id)) return lesson;
        }
      }
    }
    try {
      Class<?> type = Class.forName(id, true, LessonCommand.class.getClassLoader());
      if (!KLesson.class.isAssignableFrom(type)) return null;
      var constructor = type.getDeclaredConstructor();
      constructor.setAccessible(true);
      return (KLesson)constructor.newInstance();
    }
    catch (ClassNotFoundException e) {
      return null;
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("cannot create the lesson " + id, e);
    }
  }
}
