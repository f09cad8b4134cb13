package com.privovio.community.variable.forum

/** Why a post is reported; [message] is the text shown in the report dialog and sent to the server. */
enum class ImpeachReason(val message: String) {
    SPAM("Spam or advertising"),
    ABUSE("Abusive or offensive language"),
    FALSE_INFORMATION("False or misleading information"),
    OTHER("Other")
}
