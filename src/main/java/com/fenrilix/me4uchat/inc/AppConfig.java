package com.fenrilix.me4uchat.inc;

/**
 * Derived URLs below read ip once, when the class loads, so assigning ip later leaves every one of
 * them unchanged.
 */
public class AppConfig {
    public static final String ME4U_SITE = System.getProperty("me4u.site", "https://appsite.example/");
    public static final String RAVE_URL = "https://api.ravepay.co/";
    public static final boolean SHOWLOGS = true;
    public static final String WEB_SITE = ME4U_SITE+"app1/";
    public static String ip = ME4U_SITE+"app1";
    public static final String SERVER_URL = ip+"/Api/";// API location
    public static final String SERVER_IMAGE_URL = ip+"/uploads/";//location uploads my image
    public static final String SERVER_COVER_IMAGE_URL = ip+"/uploads/cover/";//location uploads my cover
    public static final String SERVER_CONTRIBUTION_IMAGE_URL = ip+"/uploads/groups/";//location uploads contribution  image
    public static final String SERVER_VERIFY_IMAGE_URL = ip+"/uploads/verify/";//location uploads verify
    public static final String SERVER_AGENT_VERIFY_IMAGE_URL = ip+"/uploads/agents/";//location uploads agents
    public static final String SERVER_ATTACHFILE_URL = ip+"/uploads/attachments/";//location uploads attach file
}
