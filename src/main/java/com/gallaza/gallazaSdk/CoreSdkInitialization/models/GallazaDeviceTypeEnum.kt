package com.gallaza.gallazaSdk.CoreSdkInitialization.models

/**
 * Device kinds. DeviceTypeResolver gives the form factor (TABLET or PHONE); DeviceTypeMapper gives
 * the older MOBILE_APP (tablet) / MOBILE_SDK (phone) pair. MOBILE, DESKTOP and WEB are the
 * platform kinds some screens branch on.
 */
enum class GallazaDeviceTypeEnum {
    TABLET,
    PHONE,
    MOBILE,
    DESKTOP,
    WEB,
    MOBILE_APP,
    MOBILE_SDK
}
