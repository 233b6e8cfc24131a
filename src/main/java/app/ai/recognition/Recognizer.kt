package app.ai.recognition

/**
 * 识别器（RecognizerHolder 持有的类型）
 */
interface Recognizer
