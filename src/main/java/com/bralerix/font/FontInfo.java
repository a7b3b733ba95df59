/*
 * Describes one font choice: a display name, an app name, a file or asset path, an optional owning
 * package, and flags. It is written to and read from JSON by toJson and fromJson and copied
 * through a Parcel, and equals and hashCode compare the same six fields. getTypeface builds the
 * Typeface from the path on first use, loading through the owning package's context when a package
 * is named, and caches the result for later calls. createDefaultTypeface separately supplies a
 * sans-serif face.
 */
package com.bralerix.font;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.bralerix.application.IMEApplication;
import com.torberio.fontsdk.bean.Font;

import org.json.JSONObject;

public class FontInfo extends FontBaseItem implements Parcelable {

    private static final String TAG = "Font";

    /**
     * Possible values of type; fromJson always assigns TYPE_ONE because the type is not stored in
     * JSON.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    // 是否从assets中加载
    public boolean fromAssets;
    // 字体名字
    public String fontName;
    // 应用名字
    public String appName;
    // 路径
    public String path;
    public String packageName;

    /**
     * isUsing, type and font travel in the Parcel but are left out of JSON, equals and hashCode.
     */
    public boolean isUsing;
    public int type;

    public Font font;

    /**
     * Filled by the first getTypeface call and never parceled, so an unparceled copy builds its
     * own.
     */
    private Typeface mTypeface;

    /**
     * Stores the name, app name, path, package, assets flag and empty flag; returns null instead
     * of throwing if any put fails.
     */
    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("mIsEmpty", empty);
            json.put("mFontName", fontName);
            json.put("mAppName", appName);
            json.put("mPath", path);
            json.put("mPackageName", packageName);
            json.put("isFromAssets", fromAssets);
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Missing or JSON-null string keys become null and missing booleans become false. A null json
     * argument throws inside the try and yields null, as does any other failure.
     */
    public static FontInfo fromJson(JSONObject json) {
        FontInfo font = null;
        try {
            boolean isFromAssets = json.optBoolean("isFromAssets", false);
            final boolean mIsEmpty = json.optBoolean("mIsEmpty", false);
            final String mFontName = json.has("mFontName")&&!json.isNull("mFontName")
                    ? json.optString("mFontName") : null;
            final String mAppName = json.has("mAppName")&&!json.isNull("mAppName")
                    ? json.optString("mAppName") : null;
            final String mPath = json.has("mPath")&&!json.isNull("mPath")
                    ? json.optString("mPath") : null;
            final String mPackageName = json.has("mPackageName")&&!json.isNull("mPackageName")
                    ? json.optString("mPackageName") : null;
            font = new FontInfo(mFontName,mPath, mAppName, mPackageName, isFromAssets,TYPE_ONE );
            // Set after construction because the constructor always passes false to the base.
            font.empty = mIsEmpty;
        } catch (Exception e) {
            e.printStackTrace();
            font = null;
        }

        return font;
    }

    public FontInfo(String fontName, String path, String appName, String packageName,
                    boolean isFromAssets, int nType) {
        super(false);
        this.fontName = fontName;
        this.appName = appName;
        this.path = path;
        this.packageName = packageName;
        this.fromAssets = isFromAssets;
        this.type = nType;
    }

    /**
     * Entries are equal when the four strings match (two nulls count as equal through
     * TextUtils.equals) and both flags match; isUsing, type, font and the cached Typeface are
     * ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        boolean equals = obj != null && obj instanceof FontInfo;
        if (equals) {
            FontInfo f = (FontInfo) obj;
            equals = TextUtils.equals(f.fontName, fontName)
                    && TextUtils.equals(f.appName, appName)
                    && TextUtils.equals(f.path, path)
                    && TextUtils.equals(f.packageName, packageName)
                    && fromAssets == f.fromAssets
                    && empty == f.empty;
        }

        return equals;
    }

    /**
     * Hashes exactly the fields equals compares, in the usual multiply-by-31 chain, so equal
     * entries share a hash.
     */
    @Override
    public int hashCode() {
        int result = fontName != null ? fontName.hashCode() : 0;
        result = 31 * result + (appName != null ? appName.hashCode() : 0);
        result = 31 * result + (path != null ? path.hashCode() : 0);
        result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
        result = 31 * result + (fromAssets ? 1 : 0);
        result = 31 * result + (empty ? 1 : 0);
        return result;
    }

    /**
     * With an empty path or no application instance, Typeface.DEFAULT is returned. Otherwise the
     * path is read as an asset through the context, or opened as a file when fromAssets is false.
     * Any exception leaves Typeface.DEFAULT, and that fallback is cached too, so a failed load is
     * not retried on this instance.
     */
    public Typeface getTypeface() {
        if (mTypeface != null) {
            return mTypeface;
        }

        String fontPath = path;
        String packageName = this.packageName;

        Context context = IMEApplication.getInstance();
        Typeface typeface = Typeface.DEFAULT;

        if (!TextUtils.isEmpty(fontPath) && context != null) {
            try {
                if (!TextUtils.isEmpty(packageName)) {
                    // Reaches another installed package's assets; if that package is absent this
                    // throws NameNotFoundException, which the catch below absorbs.
                    context = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                }
                if (fromAssets) {
                    typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
                } else {
                    typeface = Typeface.createFromFile(fontPath);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mTypeface = typeface;

        return mTypeface;
    }


    /**
     * Returns the system sans-serif family in normal style; the argument comes back only if that
     * creation throws, after the error is logged and reported to Crashlytics.
     */
    public static Typeface createDefaultTypeface(Typeface typefaceByDefault) {
        Typeface typeface = typefaceByDefault;
        try {
            typeface = Typeface.create("sans-serif", Typeface.NORMAL);
        } catch (Exception e) {
            Log.e(TAG, "create default flat typeface failed!", e);
            Crashlytics.logException(e);
        }
        return typeface;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, after the base's empty byte.
     * font goes through Java serialization.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.fromAssets ? (byte) 1 : (byte) 0);
        dest.writeString(this.fontName);
        dest.writeString(this.appName);
        dest.writeString(this.path);
        dest.writeString(this.packageName);
        dest.writeByte(this.isUsing ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
        dest.writeSerializable(this.font);
    }

    protected FontInfo(Parcel in) {
        super(in);
        this.fromAssets = in.readByte() != 0;
        this.fontName = in.readString();
        this.appName = in.readString();
        this.path = in.readString();
        this.packageName = in.readString();
        this.isUsing = in.readByte() != 0;
        this.type = in.readInt();
        this.font = (Font) in.readSerializable();
    }

    public static final Creator<FontInfo> CREATOR = new Creator<FontInfo>() {
        @Override
        public FontInfo createFromParcel(Parcel source) {
            return createItem(source);
        }

        @Override
        public FontInfo[] newArray(int size) {
            return createItemArray(size);
        }

        public FontInfo createItem(Parcel source) {
            return new FontInfo(source);
        }

        public FontInfo[] createItemArray(int size) {
            return new FontInfo[size];
        }
    };

    @Override
    public String toString() {
        return "FontInfo{" +
                "isFromAssets=" + fromAssets +
                ", fontName='" + fontName + '\'' +
                ", appName='" + appName + '\'' +
                ", path='" + path + '\'' +
                ", packageName='" + packageName + '\'' +
                ", isUsing=" + isUsing +
                ", type=" + type +
                ", font=" + font +
                ", mTypeface=" + mTypeface +
                '}';
    }
}
