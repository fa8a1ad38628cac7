package unnamed;

import com.welbelor.mocaa.MocaaSDK;

/*
        StateMachine Logic

        STATUS_PREV_APICALL 단계는 api호출 전에 미리할 작업을 위한 단계
        STATUS_NEED_ACCESSTOKEN 단계는 accesstoken이 만료되었거나 상태 시 이것이 유지되어야 함.
         즉, accessToken에 대해 온라인화가 되어있지 않을 때, 온라인화가 시도 되어야 하는 상황에서 유지됨
        STATUS_APICALL 단계는 실제 api호출 시 머무는 단계,
         AccessToken이 없을 경우구현상 accessToken이 온라인 화가 안된 상태이기 때문에 설계상
         여기로 오는 걸 원천 차단
         이 단계로까지 왔으면 accessToken이 온라인상태이기 때문에 실제 api요청을 날림
         api요청에서 결과로 token만료가 떨어지면 이러한 상황은 없어야 하지만(위 조건에서 걸리기 때문에) 다시
            STATUS_NEED_ACCESSTOKEN단계로 보낸다.
        STATUS_POST_APICALL 단계는 api호출 후에 수행될 내용을 처리하는 데 사용된다(현재는 거의 안씀)
        STATUS_CALLBACK 단계는 api호출이 제대로 되었을시 콜백처리만 하면 되는 단계이다. 모든 처리가 끝났을 때의 상황.

        retryCount는 무한루프를 방어하기 위해 사용
     */
public class ApiStateMachine {
    private State state;
    /**
     * Retries are refused once retryCount is greater than 2, so up to three token fetches can
     * succeed before onRetryExhausted runs.
     */
    private static final int MAX_RETRY_COUNT = 2;
    int retryCount;

    protected ApiStateMachine() {
        state = State.STATUS_PREV_APICALL;
        retryCount = 0;
    }

    // State.STATUS_APICALL에서 실제 ApiCall을 구현해주세용~
    protected void execute() {
    }

    //accesstoken 요청이 실패했을 시 호출
    protected void onFailure(int statusCode, String responseBody, Exception error) {
    }

    /**
     * Setting the current state again does nothing, so a callback that repeats a state cannot
     * start a second dispatch. The transition runs synchronously and nests inside the caller.
     */
    protected void setState(State newState) {
        if (newState != state) {
            state = newState;
            dispatch();
        }
    }

    //api호출 결과 전달, 응답이 온 것에 대해 콜백처리를 담당
    protected void deliverResult() {
    }

    //api호출 전 작업, 기본은 accesstoken 확인 단계로 이동
    protected void beforeApiCall() {
        // Subclasses may override this to do work first, but they must still move the machine on,
        // or it stalls.
        setState(State.STATUS_NEED_ACCESSTOKEN);
    }

    // getter
    protected State getState() {
        return state;
    }

    // getter
    protected AccessTokenManager getAccessTokenManager() {
        return MocaaSDK.getSdk().getAccessTokenManager();
    }

    // state machine 기동
    public void start() {
        dispatch();
    }

    // State.STATUS_NEED_ACCESSTOKEN에서 주로 수행한다, accesstoken이 온라인 되지 않는 문제를 처리하는데 사용
    protected void checkAccessToken() {
        // 토큰이 유효하면 바로 api호출 단계로 이동
        if (getAccessTokenManager().isTokenValid()) {
            // The API is called at once with no token request, so retryCount stays the same.
            setState(State.STATUS_APICALL);
        } else {
            // A failed fetch calls onFailure and does not loop, so only fetches that succeed
            // followed by 401s count toward this limit.
            if (retryCount > MAX_RETRY_COUNT) {
                onRetryExhausted();
            } else {
                // accesstoken 자체를 다시 전송 시도한다.
                // 상태를 바로 변경하는 것이 아니라 accesstoken의 요청의 결과가 시점에서 변경
                //  -> onResult함수
                getAccessTokenManager().requestAccessToken(
                        new ReadyCheckCallback(this)
                );
            }
        }
    }

    protected void finishApiCall() {
        setState(State.STATUS_CALLBACK);
    }

    // state machine의 핵심 dispatcher
    protected void dispatch() {
        // Runs the handler for the current state; most handlers call setState, which dispatches
        // again.
        State nextState = getState();

        switch (nextState) {
            case STATUS_PREV_APICALL:
                beforeApiCall();
                break;
            case STATUS_NEED_ACCESSTOKEN:
                checkAccessToken();
                break;
            case STATUS_APICALL:
                execute();
                break;
            case STATUS_POST_APICALL:
                finishApiCall();
                break;
            case STATUS_CALLBACK:
                deliverResult();
                break;
            default:
                // STATUS_NONE has no handler and ends up here.
                throw new RuntimeException();
        }
    }

    //checkAccessToken 호출 시 재요청 횟수 초과
    protected void onRetryExhausted() {
        // 딱히 할 영역이 여기 없음 -> APICall Function 개인이 구현할 영역
    }

    enum State {
        STATUS_NONE,
        STATUS_PREV_APICALL,
        STATUS_NEED_ACCESSTOKEN,
        STATUS_APICALL,
        STATUS_POST_APICALL,
        STATUS_CALLBACK
    }
}
