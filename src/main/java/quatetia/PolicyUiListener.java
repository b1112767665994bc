package quatetia;

public interface PolicyUiListener {
}
