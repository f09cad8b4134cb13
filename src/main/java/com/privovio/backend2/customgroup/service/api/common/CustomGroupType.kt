package com.privovio.backend2.customgroup.service.api.common

/**
 * What a custom group holds; sent as the group's type.
 */
enum class CustomGroupType {
    Stock
}
