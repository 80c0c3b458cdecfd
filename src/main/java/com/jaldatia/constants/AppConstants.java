/*
 * Holds the base address for uploaded files, taken as is from ApiEndpoints.resourcesUrl.
 */
package com.jaldatia.constants;

import com.app.endpoints.ApiEndpoints;

public class AppConstants {

    /**
     * Where uploaded files are served from; a file is found at resourcesBaseUrl/TYPE/name.
     */
    public static final String resourcesBaseUrl = ApiEndpoints.resourcesUrl;
}
