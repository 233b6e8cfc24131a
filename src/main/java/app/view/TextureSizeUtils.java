/*
 * Builds a throwaway EGL display, a 1x1 pbuffer surface and an OpenGL ES 2 context only to read
 * GL_MAX_TEXTURE_SIZE. The finally block then releases whichever of them were created. A failed
 * EGL step or any thrown error yields 0 instead of a size.
 */
package app.view;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * Reads the GPU's largest texture side (GL_MAX_TEXTURE_SIZE) through a small off-screen GL context.
 */
class TextureSizeUtils {

    /**
     * 0 when no GL context can be made.
     */
    static int getMaxTextureSize() {
        // The handles start as the EGL "none" values so the finally block can tell which ones
        // exist after a failure at any step.
        EGLDisplay display = EGL14.EGL_NO_DISPLAY;
        EGLSurface surface = EGL14.EGL_NO_SURFACE;
        EGLContext context = EGL14.EGL_NO_CONTEXT;
        try {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // eglInitialize writes the major version into index 0 and the minor version into index
            // 1.
            if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
                return 0;
            }
            int[] configAttributes = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // Asks for at most one config that supports ES 2 rendering to a pbuffer. With no
            // match, count stays 0.
            if (!EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                return 0;
            }
            // A context must be current on a surface before GL can be queried, and a 1x1 pbuffer
            // is the smallest off-screen one. If the surface or the context is not created,
            // eglMakeCurrent fails and 0 is returned.
            surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                return 0;
            }
            int[] size = new int[1];
            // glGetIntegerv reads from the context current on this thread, which is why it must
            // come after eglMakeCurrent.
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
            return size[0];
        } catch (Throwable e) {
            return 0;
        } finally {
            if (display != EGL14.EGL_NO_DISPLAY) {
                // Unbinds first so that the context and surface are not current when they are
                // destroyed, then terminates the display.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (context != EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglDestroyContext(display, context);
                }
                if (surface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(display, surface);
                }
                EGL14.eglTerminate(display);
            }
        }
    }
}
