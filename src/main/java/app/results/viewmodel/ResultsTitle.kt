/*
 * A step title comes either as a start Int with an optional end Int, or as a ready String.
 */
package app.results.viewmodel

/**
 * Because the class is sealed, a when over it needs only these two branches.
 */
sealed class ResultsTitle {
    data class ResultsTitleInt(
        val stepTitleStart: Int,
        val stepTitleEnd: Int?
    ) : ResultsTitle() {
        override fun toString(): String {
            return "ResultsTitleIntProvided(stepTitleStart=$stepTitleStart, stepTitleEnd=$stepTitleEnd)"
        }
    }

    data class ResultsTitleString(
        val stepTitle: String
    ) : ResultsTitle() {
        override fun toString(): String {
            return "ResultsTitleStringProvided(stepTitle=$stepTitle)"
        }
    }
}
