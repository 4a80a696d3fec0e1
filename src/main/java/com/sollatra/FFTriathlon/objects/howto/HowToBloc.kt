package com.sollatra.FFTriathlon.objects.howto

/**
 * A block of content shown with a how-to question.
 */
class HowToBloc {
    var howToBlocId: Int = 0
    var howToQuestionId: Int = 0
    var howToBlocOrder: Int = 0
    var howToBlocTitle: String? = null
    var howToBlocContent: String? = null
    var howToBlocLink: String? = null
    var howToQuestionPicture: String? = null
}
