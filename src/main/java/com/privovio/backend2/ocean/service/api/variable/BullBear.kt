package com.privovio.backend2.ocean.service.api.variable

/**
 * The author's view of a tagged stock.
 */
enum class BullBear {
    Bull, Bear, None
}
