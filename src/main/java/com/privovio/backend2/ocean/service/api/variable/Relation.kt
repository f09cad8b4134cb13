package com.privovio.backend2.ocean.service.api.variable

/**
 * Which of the member's channel relations a club check looks at.
 */
enum class Relation {
    AllClub
}
