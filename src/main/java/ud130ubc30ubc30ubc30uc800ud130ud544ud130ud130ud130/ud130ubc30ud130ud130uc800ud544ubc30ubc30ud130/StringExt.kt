package ud130ubc30ubc30ubc30uc800ud130ud544ud130ud130ud130.ud130ubc30ud130ud130uc800ud544ubc30ubc30ud130

/** True when both month keys are the same text. */
fun String.배배저필터배(other: String): Boolean = this == other
