package com.bralerix.model.gif;

import java.util.List;

/**
 * A GIF search answer, read by Gson: data[].images.fixed_width.url and images.original.url/mp4.
 */
public class GifData {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private ImagesEntity images;

        public ImagesEntity getImages() {
            return images;
        }

        public static class ImagesEntity {
            private Fixed_widthEntity fixed_width;
            private OriginalEntity original;

            public Fixed_widthEntity getFixed_width() {
                return fixed_width;
            }

            public OriginalEntity getOriginal() {
                return original;
            }

            public static class Fixed_widthEntity {
                private String url;

                public String getUrl() {
                    return url;
                }
            }

            public static class OriginalEntity {
                private String url;
                private String mp4;

                public String getUrl() {
                    return url;
                }

                public String getMp4() {
                    return mp4;
                }
            }
        }
    }
}
