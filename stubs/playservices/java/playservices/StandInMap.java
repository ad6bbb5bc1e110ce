/*
 * Stand-in for the map of Google Play services (play-services-maps 17.0.0), whose delegates the app's
 * GoogleMap, CameraUpdate and BitmapDescriptor wrap. They are java.lang.reflect.Proxy instances of the
 * delegate interfaces, answering the calls the project makes. The map keeps the markers added (their
 * MarkerOptions: position, title, icon) until clear(), and its camera position, which each camera update
 * changes; it draws nothing, so its UI settings change nothing. A camera update is the change it makes to the
 * camera position, a bitmap descriptor the drawable's resource id. Made by ShadowMapFragment.
 */
package playservices;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.UnaryOperator;

public final class StandInMap {
    public final List<MarkerOptions> markers = new ArrayList<>();
    /** A new map looks at (0, 0) from zoom 0, north up. */
    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0f, 0f, 0f);

    /** The delegate of the app's GoogleMap. */
    IGoogleMapDelegate delegate() {
        return proxy(IGoogleMapDelegate.class, (method, args) -> {
            switch (method.getName()) {
                case "addMarker":
                    markers.add((MarkerOptions) args[0]);
                    return null;
                case "clear":
                    markers.clear();
                    return null;
                case "moveCamera":
                case "animateCamera":
                    camera = StandInMap.<UnaryOperator<CameraPosition>>unwrap(args[0]).apply(camera);
                    return null;
                case "getCameraPosition":
                    return camera;
                case "getUiSettings":
                    return proxy(IUiSettingsDelegate.class, (setting, value) -> {
                        if (setting.getName().startsWith("set")) return null;
                        throw new UnsupportedOperationException(setting.getName());
                    });
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        });
    }

    /** What MapsInitializer does once the maps of Play services are loaded: the factories get their delegates. */
    static void initialize() {
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (method, args) -> {
            switch (method.getName()) {
                case "newCameraPosition":
                    CameraPosition position = (CameraPosition) args[0];
                    return ObjectWrapper.wrap((UnaryOperator<CameraPosition>) camera -> position);
                case "newLatLng":
                    LatLng target = (LatLng) args[0];
                    return ObjectWrapper.wrap((UnaryOperator<CameraPosition>) camera ->
                            new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing));
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        }));
        // fromResource(int) is the factory's one call the project makes; the delegate's name for it is zza(int)
        BitmapDescriptorFactory.zza(proxy(zze.class, (method, args) -> {
            if (method.getParameterCount() == 1 && method.getParameterTypes()[0] == int.class) return ObjectWrapper.wrap(args[0]);
            throw new UnsupportedOperationException(method.getName());
        }));
    }

    @SuppressWarnings("unchecked")
    private static <T> T unwrap(Object wrapper) {
        return (T) ObjectWrapper.unwrap((IObjectWrapper) wrapper);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, BiFunction<Method, Object[], Object> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> calls.apply(method, args));
    }
}
