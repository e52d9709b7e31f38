// Stand-in for AMap search's GeocodeResult (com.amap.api.services.geocoder): the answer to a
// forward geocode, which the app never asks for; it only appears in the listener it implements.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
