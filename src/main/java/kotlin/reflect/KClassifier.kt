package kotlin.reflect

/**
 * Declares no members and is available only from Kotlin 1.1 onward.
 */
@SinceKotlin("1.1")
public interface KClassifier
