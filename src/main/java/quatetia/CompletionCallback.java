package quatetia;

public interface CompletionCallback {
}
