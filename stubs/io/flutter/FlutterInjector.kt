// Stand-in for Flutter's engine: the asset lookup key that Flutter packs an asset under.
package io.flutter

object FlutterInjector {
    fun instance() = this

    fun flutterLoader() = FlutterLoader()

    class FlutterLoader {
        fun getLookupKeyForAsset(asset: String) = "flutter_assets/$asset"
    }
}
