// Stand-in for the picture picker's configuration: keeps the options it was given.
package com.luck.picture.lib.model;

public class PictureConfig {
    private static final PictureConfig instance = new PictureConfig();
    private FunctionOptions options;

    public static PictureConfig getInstance() {
        return instance;
    }

    public void init(FunctionOptions options) {
        this.options = options;
    }
}
