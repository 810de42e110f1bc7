// A stand-in for the ad network's banner, which is not rebuilt here: a plain view that shows "Ad".
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class BannerView extends TextView {
    public BannerView(Context context) {
        super(context);
        setText("Ad");
        setBackgroundColor(Color.YELLOW);
    }
}
