/*
 * Read-only theme entry filled by Gson from the bundled "themes" array or the type 4 list cache;
 * nothing sets it after loading.
 */
package com.zaldevel.online.model;

/**
 * A player theme: a name and the two colours of its gradient ("#RRGGBB").
 */
public class ThemeModel {
    private String name;
    private String gradStartColor;
    private String gradEndColor;

    public String getName() {
        return name;
    }

    public String getGradStartColor() {
        return gradStartColor;
    }

    public String getGradEndColor() {
        return gradEndColor;
    }
}
