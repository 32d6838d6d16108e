/*
 * Receives the value Knob derives from its rotation on each drag.
 */
package com.dordenex.synth;

interface KnobHandler {
   void changed(float value);
}
