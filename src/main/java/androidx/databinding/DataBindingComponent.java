package androidx.databinding;

/**
 * The data-binding annotation processor generates this interface in every app that uses data
 * binding, and DataBinderMapper's abstract methods name it. This build has no such processor, so
 * it is written by hand (empty, as the processor writes it when no binding adapter needs one).
 */
public interface DataBindingComponent {}
