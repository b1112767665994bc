package quatetia;

/** The channel of a login; its name is stored as the last login channel. */
public enum LoginType {
    Token, PC, Google, Guest, Naver, Fb, Huawei
}
