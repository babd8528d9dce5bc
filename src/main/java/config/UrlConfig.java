/*
 * Both prefixes start as the same NasmoUrl value and, being public non-final statics, can be
 * reassigned at run time.
 */
package config;

import com.calvoto.nasmo.constants.NasmoUrl;

/**
 * Where the nasmo clips and their thumbnails are served; OriginNasmoInfo prefixes its paths with
 * these.
 */
public class UrlConfig {
    public static String movieUrlPrefix = NasmoUrl.movieWebUrl;
    public static String thumbUrlPrefix = NasmoUrl.movieWebUrl;
}
