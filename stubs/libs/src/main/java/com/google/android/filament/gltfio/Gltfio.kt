// Stand-in for Filament's gltfio (com.google.android.filament.gltfio): a loaded glTF model.
package com.google.android.filament.gltfio

import com.google.android.filament.Box

class FilamentAsset(val boundingBox: Box)

class FilamentInstance(val entities: IntArray, val asset: FilamentAsset)
