/*
 * Describes one app release: version, a force-update flag, name, notes, creation time and download
 * url.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;

public class AppVersionEntity  implements Serializable {

    public int versionId;
    public String version;
    public int isForce;
    public String name;
    public String description;
    public String createAt;
    public String url;
}
