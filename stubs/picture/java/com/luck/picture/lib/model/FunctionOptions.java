// Stand-in for the picture picker's options: keeps what the builder was given.
package com.luck.picture.lib.model;

public class FunctionOptions {
    public int type;
    public boolean compress;
    public boolean enableCrop;
    public boolean circularCut;
    public int grade;
    public int selectMode;

    public static class Builder {
        private final FunctionOptions options = new FunctionOptions();

        public Builder setType(int type) {
            options.type = type;
            return this;
        }

        public Builder setCompress(boolean compress) {
            options.compress = compress;
            return this;
        }

        public Builder setEnableCrop(boolean enableCrop) {
            options.enableCrop = enableCrop;
            return this;
        }

        public Builder setCircularCut(boolean circularCut) {
            options.circularCut = circularCut;
            return this;
        }

        public Builder setGrade(int grade) {
            options.grade = grade;
            return this;
        }

        public Builder setSelectMode(int selectMode) {
            options.selectMode = selectMode;
            return this;
        }

        public FunctionOptions create() {
            return options;
        }
    }
}
