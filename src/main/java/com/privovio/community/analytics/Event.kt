package com.privovio.community.analytics

/**
 * What the community reports to analytics: [CommunityEvent]s and [CommunityTimeEvent]s, which
 * [LoggerAnalyticsAdapter] hands to the host's listener and [LegacyEventMapper] turns into the
 * app's own analytics events.
 */
interface Event
