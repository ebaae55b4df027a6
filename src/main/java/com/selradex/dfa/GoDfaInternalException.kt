package com.selradex.dfa

/**
 * A control flow that breaks the rules the translation to the IR relies on.
 */
class GoDfaInternalException(message: String) : RuntimeException(message)
