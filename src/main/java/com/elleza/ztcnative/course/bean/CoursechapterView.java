/*
 * Extends the chapter record with its lessons and exercises, plus a separate count for each.
 */
package com.elleza.ztcnative.course.bean;

import java.util.List;

/**
 * 课程章节
 */
public class CoursechapterView extends Coursechapter {
	private static final long serialVersionUID = 1L;
	//课时数
	private int lessonCount;

	private List<Courselesson> lessons;

	//作业数
	private int exerciseCount;
	/**
	 * Like lessonCount, exerciseCount does not follow this list and must be set alongside it.
	 */
	private List<Courseexercises> exercises;

	public int getLessonCount() {
		return lessonCount;
	}

	public void setLessonCount(int lessonCount) {
		this.lessonCount = lessonCount;
	}

	public List<Courselesson> getLessons() {
		return lessons;
	}

	public void setLessons(List<Courselesson> lessons) {
		this.lessons = lessons;
	}

	public int getExerciseCount() {
		return exerciseCount;
	}

	public void setExerciseCount(int exerciseCount) {
		this.exerciseCount = exerciseCount;
	}

	public List<Courseexercises> getExercises() {
		return exercises;
	}

	public void setExercises(List<Courseexercises> exercises) {
		this.exercises = exercises;
	}
}
