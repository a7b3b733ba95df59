// Stand-in for the Calldorado caller-ID SDK's ResourceLoader (the SDK can't be had): the SDK's images by
// name; each is a plain placeholder, a grey square as PNG bytes.
package core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

public final class ResourceLoader {
    private ResourceLoader() {
    }

    public static byte[] loadBytes(Context context, String name) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
