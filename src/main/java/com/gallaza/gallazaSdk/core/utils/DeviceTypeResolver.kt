/*
 * Maps the tablet check of DeviceType (smallest screen width of at least 600 dp) to TABLET,
 * otherwise PHONE.
 */
package com.gallaza.gallazaSdk.core.utils

import com.gallaza.gallazaSdk.CoreSdkInitialization.models.GallazaDeviceTypeEnum

/**
 * Resolves the device's form factor.
 */
object DeviceTypeResolver {
    fun resolve(deviceType: DeviceType): GallazaDeviceTypeEnum =
        if (deviceType.isTablet) GallazaDeviceTypeEnum.TABLET else GallazaDeviceTypeEnum.PHONE
}
