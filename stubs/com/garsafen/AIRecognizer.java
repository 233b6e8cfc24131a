// Stand-in for the vision engine's com.garsafen.AIRecognizer (vendor library with libGarsaFen.so,
// not served by Maven Central). The app calls only the static error-text lookup a(int); there is
// no engine behind it, so every code reads as "engine unavailable".
package com.garsafen;

public class AIRecognizer {

    public static String a(int code) {
        return "AI engine unavailable: " + code;
    }
}
