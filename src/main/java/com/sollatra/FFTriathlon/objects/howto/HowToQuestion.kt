package com.sollatra.FFTriathlon.objects.howto

/**
 * A question of a how-to guide; responseTriggerId 0 marks the guide's first question.
 */
class HowToQuestion {
    var howToQuestionId: Int = 0
    var howToId: Int = 0
    var responseTriggerId: Int = 0
    var howToQuestionTitle: String? = null
    var howToQuestionContent: String? = null
    var howToQuestionPicture: String? = null
}
