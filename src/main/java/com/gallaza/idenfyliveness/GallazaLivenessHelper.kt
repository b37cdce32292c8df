package com.gallaza.idenfyliveness

/**
 * Entry of the liveness module. The SDK looks this class up by name: the liveness flow runs only
 * when it is on the classpath.
 */
class GallazaLivenessHelper
