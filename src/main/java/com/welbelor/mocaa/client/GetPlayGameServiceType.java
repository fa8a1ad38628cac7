/*
 * Maps a play-game-service setting between enum constants and the ints -1, 0 and 1. parse is the
 * inverse of toValue and throws a RuntimeException for any other int, for example parse(2).
 */
package com.welbelor.mocaa.client;

public enum GetPlayGameServiceType {
    Null(-1),
    NotUsing(0),
    Using(1);

    private final int mValue;

    private GetPlayGameServiceType(int value){
        mValue = value;
    }

    public int toValue(){
        return mValue;
    }

    public static GetPlayGameServiceType parse(int value){
        GetPlayGameServiceType type;
        switch (value){
            case -1:
                type = Null;
                break;
            case 0:
                type = NotUsing;
                break;
            case 1:
                type = Using;
                break;
            default:
                throw new RuntimeException("value is invalid");
        }
        return type;
    }
}
