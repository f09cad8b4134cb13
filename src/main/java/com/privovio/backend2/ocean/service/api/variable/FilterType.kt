package com.privovio.backend2.ocean.service.api.variable

/**
 * Which articles of a stock: members' discussion or news.
 */
enum class FilterType {
    DISCUSS, NEWS
}
