/*
 * Holds one int, zero when built with the no-argument constructor.
 */
package com.ixvavan.gmoney;

public class IntValue {

    public IntValue(){

    }
     public IntValue(int value){
        this.value=value;
     }
    int value;

    public  int getValue(){
        return this.value;
    }
}
