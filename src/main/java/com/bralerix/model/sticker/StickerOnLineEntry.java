package com.bralerix.model.sticker;

import java.io.Serializable;

/**
 * An online sticker pack; status 5 once it is downloaded to localDirPath.
 */
public class StickerOnLineEntry implements Serializable {
    public String stickerName;
    public String stickerDesc;
    public String stickerIcon;
    public String stickerDownloadUrl;
    public String localDirPath;
    public int status;
}
