CREATE TABLE IF NOT EXISTS example_user (
    user_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_name VARCHAR(64),
    user_age INT
);
