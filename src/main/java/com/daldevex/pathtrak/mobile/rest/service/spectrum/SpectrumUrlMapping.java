/*
 * Query parameter names; UpdateProperties writes session id and attenuation under two of them.
 */
package com.daldevex.pathtrak.mobile.rest.service.spectrum;

public class SpectrumUrlMapping
{
    public static final String SESSION_ID = "sessionid";
    public static final String SEQUENCE_NUMBER = "sequence";
    public static final String ATTENUATION = "attenuation";
}
