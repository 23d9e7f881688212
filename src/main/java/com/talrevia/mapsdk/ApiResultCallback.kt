package com.talrevia.mapsdk

/**
 * The common type of the callbacks that take an API result; [ApiResponseCallback] splits the
 * result into success, failure and error.
 */
interface ApiResultCallback
