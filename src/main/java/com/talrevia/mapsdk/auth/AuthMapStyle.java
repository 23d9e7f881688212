package com.talrevia.mapsdk.auth;

/**
 * One map style entry of an auth response, handed on as it is to AuthCallback.onSuccess.
 */
public class AuthMapStyle {
}
