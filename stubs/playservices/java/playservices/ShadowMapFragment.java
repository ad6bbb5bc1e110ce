/*
 * Stand-in for Google Play services' map in the platform MapFragment of play-services-maps 17.0.0, a
 * Robolectric shadow named in src/test/resources/robolectric.properties. The fragment's view is an empty frame:
 * the map draws nothing. getMapAsync gives the map factories their delegates and hands the callback, on the
 * main looper as Play services does, the fragment's GoogleMap, built with the public
 * GoogleMap(IGoogleMapDelegate) on a StandInMap, which holds what the map was asked for.
 */
package playservices;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MapFragment.class)
public class ShadowMapFragment {
    /** What the fragment's map holds. */
    public final StandInMap map = new StandInMap();
    private GoogleMap googleMap;

    @Implementation
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        StandInMap.initialize();
        if (googleMap == null) googleMap = new GoogleMap(map.delegate());
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(googleMap));
    }
}
