INSERT INTO line (_id, NAME, modify_time) VALUES ('1', '1号线', '2015-06-01 08:00:00');
INSERT INTO line (_id, NAME, modify_time) VALUES ('2', '2号线', '2015-06-01 08:00:00');
INSERT INTO line (_id, NAME, modify_time) VALUES ('3', '3号线', '2015-06-01 08:00:00');
INSERT INTO line (_id, NAME, modify_time) VALUES ('4', '4号线', '2015-06-01 08:00:00');
