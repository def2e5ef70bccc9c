package com.evnevo.saferweb.ui.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.evnevo.saferweb.databinding.ActivityMainBinding

/**
 * The one activity: the app's toolbar above the navigation host of the start-up and account screens.
 */
class MainActivity : AppCompatActivity() {

    lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}
