package com.gallaza.gallazaSdk.core.utils

import com.gallaza.gallazaSdk.CoreSdkInitialization.models.GallazaDeviceTypeEnum

/**
 * Maps the device to the MOBILE_APP (tablet) / MOBILE_SDK (phone) pair read by Java callers.
 */
object DeviceTypeMapper {
    @JvmStatic
    fun toDeviceTypeEnum(deviceType: DeviceType): GallazaDeviceTypeEnum =
        if (deviceType.isTablet) GallazaDeviceTypeEnum.MOBILE_APP else GallazaDeviceTypeEnum.MOBILE_SDK
}
