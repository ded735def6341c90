// Stand-in for the host platform's SuppressIntentionAction: the base of suppress actions.
package com.intellij.codeInspection;

import com.intellij.codeInsight.intention.IntentionAction;

public abstract class SuppressIntentionAction implements IntentionAction {
}
