/*
 * Reports how FaceEngine.init ended: success, an error message, or a missing model library file.
 */
package facerecog

import app.face.ModelServerBase

interface FaceInitListener {
  fun success()
  fun error(msg: String?)
  fun onModelMissing(faceBaseModel: ModelServerBase)
}
