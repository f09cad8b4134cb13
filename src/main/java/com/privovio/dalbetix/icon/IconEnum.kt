/*
 * Lists the app icons, each with the class-name suffix that switchIcon appends to the package
 * name.
 */
package com.privovio.dalbetix.icon

enum class IconEnum(val path: String) {
    DEFAULT(".DefaultLauncher"),
    DOUBLE_11(".Double11Launcher")
}
