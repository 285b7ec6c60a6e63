/*
 * Names the four profile areas that can be edited: nickname, gender, age and occupations.
 */
package com.calsatec.jiliu.features.profile

enum class ProfileSection { Nickname, Gender, Age, Occupations }
