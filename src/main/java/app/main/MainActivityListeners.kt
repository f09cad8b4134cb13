package app.main

/*
 * The names MainActivity gives its pop-up listeners and dynamic-link handlers, joined to the
 * actions beside them in app.main that do that work (same constructor and function type).
 */

/** One-button pop-up: the button jumps to the ad's notify url. */
typealias OneButtonPositiveClickListener = JumpByUrlDataAction

/** One-button pop-up: the image jumps to the ad's notify url. */
typealias OneButtonImageClickListener = JumpByUrlInlineAction

/** Two-button pop-up: the positive button jumps to the ad's notify url. */
typealias TwoButtonPositiveClickListener = AdWindowClickAction

/** Two-button pop-up: the image jumps to the ad's notify url. */
typealias TwoButtonImageClickListener = JumpByUrlInlineCopyAction

/** Two-button pop-up: the cancel button closes the window. */
typealias TwoButtonCancelClickListener = DismissPopupAction

/** A url parsed as a dynamic link: the activity acts on its behaviour. */
typealias DynamicLinkParsedHandler = DynamicLinkHandler

/** A url that is no dynamic link: it opens in the web page. */
typealias UrlJumpFallbackHandler = OpenUrlAction
