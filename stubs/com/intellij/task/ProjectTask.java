// Stand-in for the platform's ProjectTask: a unit of build work handed to the ProjectTaskManager.
package com.intellij.task;

public interface ProjectTask {
}
